package com.tencent.dreamreader.components.usercenter.view

interface LoginStateChangeHandler
