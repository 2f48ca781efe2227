/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.zenderex.pm;

/**
 * Thrown by DBProfileManager.addUser when the name is taken.
 */
public class UserAlreadyExistsException extends Exception {

    public UserAlreadyExistsException(String message) {
        super(message);
    }
}
