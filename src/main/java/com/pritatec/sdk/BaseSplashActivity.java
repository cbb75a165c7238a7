package com.pritatec.sdk;

public class BaseSplashActivity extends ImplBaseSplashActivity {
}
