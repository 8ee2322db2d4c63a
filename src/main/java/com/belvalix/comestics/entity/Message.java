package com.belvalix.comestics.entity;

/**
 * One entry of the user's message list (MessageLab).
 */
public class Message {
}
