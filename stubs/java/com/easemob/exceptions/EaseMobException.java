// Stand-in for EaseMob chat SDK 2.x (com.easemob.exceptions.EaseMobException): the checked error of the chat service calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException() {
    }

    public EaseMobException(String message) {
        super(message);
    }
}
