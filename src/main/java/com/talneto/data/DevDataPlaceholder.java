/*
 * Declares an empty public class with no fields or methods.
 */
package com.talneto.data;

public class DevDataPlaceholder
{
}
