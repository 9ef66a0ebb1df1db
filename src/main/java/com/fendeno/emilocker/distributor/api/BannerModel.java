/*
 * Reply item of getBanners; no screen reads it.
 */
package com.fendeno.emilocker.distributor.api;

public class BannerModel {
}
