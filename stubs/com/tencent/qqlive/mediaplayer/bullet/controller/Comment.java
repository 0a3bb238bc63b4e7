package com.tencent.qqlive.mediaplayer.bullet.controller;

/**
 * Stand-in for the video SDK's bullet-comment item (Comment). The app only passes lists of it
 * through a subscriber it leaves empty.
 */
public class Comment {
}
