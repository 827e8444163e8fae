/*
 * The three states of the player's recorded age: not filled in, minor or adult.
 */
package com.peltetra.msdk.api;

enum FatigueAgeType {
    /**
     * 年龄未填写
     */
    AGE_UNAUTHORIZED,
    /**
     * 年龄为未成年
     */
    AGE_MINOR,
    /**
     * 年龄为成年
     */
    AGE_ADULT
}
