package com.galmeto.base.bean;

/** The server's answer to a follow. */
public class FollowResponse {
}
