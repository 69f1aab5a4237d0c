/*
 * Holds an empty Activity subclass that adds no behaviour of its own.
 */
package com.artifex.mupdf;

import android.app.Activity;

public class MainActivity extends Activity {
}
