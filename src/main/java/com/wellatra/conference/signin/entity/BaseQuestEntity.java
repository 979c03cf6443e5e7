package com.wellatra.conference.signin.entity;

import java.io.Serializable;

/**
 * 接口请求的相关基本封装
 */

public class BaseQuestEntity implements Serializable {
}
