package com.brirenix.hanju.youngmode.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * Youth-mode part of the global configuration (GlobalConfig); its settings are read where they
 * are used.
 */
@ServerData
public class SvrYouthGlobalConfig implements Serializable {
}
