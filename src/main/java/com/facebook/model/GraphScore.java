/*
 * Adds user and score string accessors to GraphObject.
 */
package com.facebook.model;

public interface GraphScore extends GraphObject {
    public String getUser();
    public void setUser(String user);

    public String getScore();
    public void setScore(String score);
}
