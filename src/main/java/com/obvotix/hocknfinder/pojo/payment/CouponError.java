/*
 * Declares no fields, so a serialized instance holds nothing beyond its class and its version id.
 */
package com.obvotix.hocknfinder.pojo.payment;

import java.io.Serializable;

/**
 * Why a coupon was refused. No member of it is read in the app; it only carries the server's object along.
 */
public class CouponError implements Serializable {

    private static final long serialVersionUID = 1L;
}
