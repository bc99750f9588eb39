/*
 * Carries a validity period as two public strings, valid_from and valid_to, set by the
 * constructor.
 */
package com.fenlenor.pkrewardlink.model;

public class UsersPojo {

   public String valid_from;
   public String valid_to;

   public UsersPojo(String valid_from, String valid_to){
       this.valid_from = valid_from;
       this.valid_to = valid_to;
   }
}
