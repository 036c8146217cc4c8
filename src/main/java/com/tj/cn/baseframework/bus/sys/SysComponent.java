/*
 * Declares an empty class with no fields or methods.
 */
package com.tj.cn.baseframework.bus.sys;

public class SysComponent {
}
