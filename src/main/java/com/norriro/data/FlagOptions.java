package com.norriro.data;

/**
 * EventBus event: the home screens stop the child services and unregister when they receive it.
 */
public class FlagOptions {
}
