/*
 * Declares an empty class with no fields or methods.
 */
package com.melvevik.reference.androidkotlin;

public class AdvanceSearchActivity {
}
