/*
 * Carries one CGI command string for FosNVRJNI's GetCGIResult natives.
 */
package com.daltavia.nvr.sdk;

/**
 * @Description: CGI参数类
 */
public class CgiParam {
    public String command;
}
