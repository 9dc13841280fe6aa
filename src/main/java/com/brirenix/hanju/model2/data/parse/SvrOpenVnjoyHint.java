package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * Part of the global configuration (GlobalConfig); its settings are read where they are used.
 */
@ServerData
public class SvrOpenVnjoyHint implements Serializable {
}
