/*
 * Holds one process-wide static flag, false until code sets it.
 */
package app.ads;

class AppFlags {
    static boolean flagged;
}
