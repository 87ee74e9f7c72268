package com.evnolor.Fuwu;

/**
 * 开户申请
 */

public class FuwuKaihushenqing {
}
