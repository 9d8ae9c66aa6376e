/*
 * Declares an empty class with no fields or methods.
 */
package com.welsanex.app.fun.hospital;

public class HospitalPlaceholder
{
}
