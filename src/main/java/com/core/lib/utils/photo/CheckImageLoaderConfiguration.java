/*
 * Declares an empty class with no fields or methods.
 */
package com.core.lib.utils.photo;

public class CheckImageLoaderConfiguration
{
}
