package com.ralnevio.surakshit_safar_grp.helper;

/**
 * Only constructed by the screens; it has no members.
 */
public class ServiceHandler {
}
