package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TransactionBean;
import java.util.ArrayList;

public interface TransactionListCallback {
    void onResult(ArrayList<TransactionBean> list);
}
