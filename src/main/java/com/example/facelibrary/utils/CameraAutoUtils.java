/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.example.facelibrary.utils;

public class CameraAutoUtils {

}
