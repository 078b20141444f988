package com.norvalia.BeansLib;

public class ReportBean {
}
