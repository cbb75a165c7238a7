/*
 * Concrete main activity for the UC flavor; it adds nothing to ImplMainActivity.
 */
package com.pritatec.sdk.uc;

public class MainActivity extends ImplMainActivity {
}
