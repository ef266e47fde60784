package com.elmefen.gamebox.domain;

public class MyAppInfo {
}
