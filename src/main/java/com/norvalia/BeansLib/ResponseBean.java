package com.norvalia.BeansLib;

public class ResponseBean {
}
