package com.brinevik.mobile.framework.entity;

import java.io.Serializable;

/**
 * A gateway reply that carries no data the caller reads.
 */
public class YTBaseVo implements Serializable {
}
