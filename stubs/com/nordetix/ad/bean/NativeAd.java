/*
 * Stand-in for the maker's native ad (com.nordetix.ad.bean.NativeAd): the ad service is not
 * rebuilt here, so no native ad is ever made.
 */
package com.nordetix.ad.bean;

public class NativeAd {
}
