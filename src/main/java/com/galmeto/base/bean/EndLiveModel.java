package com.galmeto.base.bean;

/** The summary of a live that has ended. */
public class EndLiveModel {
}
