/*
 * Plain holder of id, name, full_name and fork values, with no behavior.
 */
package com.wellatra.conference.signin.entity;

public class TestEntity {
    public int id;
    public String name;
    public String full_name;
    public String fork;
}
