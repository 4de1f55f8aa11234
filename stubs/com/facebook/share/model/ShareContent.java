// Stand-in for the Facebook SDK (sign-in service, can't be had): what ShareDialog shows.
package com.facebook.share.model;

public abstract class ShareContent extends ShareModel {
}
