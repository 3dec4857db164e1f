/*
 * Has no fields, so a serialized instance carries only its class and the fixed serialVersionUID.
 */
package com.obvotix.hocknfinder.pojo.notifications;

import java.io.Serializable;

/**
 * The rendered text of a notification. No member of it is read in the app; it only carries the server's object along.
 */
public class NotificationRender implements Serializable {

    private static final long serialVersionUID = 1L;
}
