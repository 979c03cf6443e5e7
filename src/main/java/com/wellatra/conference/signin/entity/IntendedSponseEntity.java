/*
 * BaseSponseEntity response whose payload is a single boolean result.
 */
package com.wellatra.conference.signin.entity;

import com.example.retrofitlibrary.networkapi.entity.BaseSponseEntity;

public class IntendedSponseEntity extends BaseSponseEntity {
    public boolean data;
}
