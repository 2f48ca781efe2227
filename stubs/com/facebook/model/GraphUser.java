// Stand-in for the Facebook SDK's GraphUser: a friend's id and name.
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
