/*
 * Holds one package-visible static flag, false until something sets it.
 */
package com.tencent.b.a.permission;

public class JumpState {
    static boolean enabled = false;
}
