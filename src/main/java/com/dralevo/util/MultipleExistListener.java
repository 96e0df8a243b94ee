package com.dralevo.util;

import java.util.List;

public interface MultipleExistListener {
    void onReturnExist(int index, boolean exists);

    void onReturnExistList(List<Boolean> results);
}
