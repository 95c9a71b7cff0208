/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pelbetor.bean;

public class BrandBean {
}
