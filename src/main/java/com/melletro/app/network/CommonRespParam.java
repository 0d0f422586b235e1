/*
 * Empty Serializable base for reply payload classes such as RegisterServer.RegisterRes.
 */
package com.melletro.app.network;

import java.io.Serializable;

public class CommonRespParam implements Serializable {
}
