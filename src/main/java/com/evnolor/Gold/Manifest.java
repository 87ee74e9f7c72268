/*
 * Declares one custom permission name, JPUSH_MESSAGE, as a string constant for code to reference.
 */
package com.evnolor.Gold;

public final class Manifest {
   public static final class permission {
           public static final String JPUSH_MESSAGE="com.evnolor.Gold.permission.JPUSH_MESSAGE";
   }
}
