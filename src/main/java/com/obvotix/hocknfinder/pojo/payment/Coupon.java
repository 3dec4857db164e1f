/*
 * Has no fields, so serializing an instance records only its class and serialVersionUID.
 */
package com.obvotix.hocknfinder.pojo.payment;

import java.io.Serializable;

/**
 * The coupon applied to a price calculation. No member of it is read in the app; it only carries the server's object along.
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = 1L;
}
