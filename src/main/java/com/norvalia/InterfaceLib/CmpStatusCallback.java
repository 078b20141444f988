package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.CmpStatusBean;
import java.util.ArrayList;

public interface CmpStatusCallback {
    void onCmpStatusResult(ArrayList<CmpStatusBean> list);
}
