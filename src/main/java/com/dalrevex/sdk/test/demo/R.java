package com.dalrevex.sdk.test.demo;

public final class R {
    private R() {
    }
}
