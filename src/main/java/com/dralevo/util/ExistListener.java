package com.dralevo.util;

public interface ExistListener {
    void onReturnExist(boolean exists);
}
