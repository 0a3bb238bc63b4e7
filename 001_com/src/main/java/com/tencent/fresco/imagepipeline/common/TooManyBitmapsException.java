/*
 * Unchecked exception with no message or fields, so callers need not declare it.
 */
package com.tencent.fresco.imagepipeline.common;

public class TooManyBitmapsException extends RuntimeException {
}
