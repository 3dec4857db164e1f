/*
 * Has no fields, so a serialized instance carries only its class and serialVersionUID.
 */
package com.obvotix.hocknfinder.pojo.user;

import java.io.Serializable;

/**
 * A message type the user skips. No member of it is read in the app; it only carries the server's object along.
 */
public class NotificationSetting implements Serializable {

    private static final long serialVersionUID = 1L;
}
