/*
 * Carries a mutable pair of strings, a code and a message text, which the constructor sets
 * together and plain getters and setters read or replace.
 */
package com.ralmedor.pieceandroid.wxapi;

public class MessageEvent {
       private String message;
       private String messagecode;
       /**
        * The code comes first and the message text second, so swapping the arguments compiles but
        * stores each value in the other field.
        */
       public MessageEvent(String messagecode,String message){
          this.messagecode = messagecode;
          this.message = message;
       }
       public String getMessage(){
         return message;
       }
       public String getMessagecode(){
         return  messagecode;
       }
       public void setMessage(String message){
          this.message = message;
       }
       public void setMessagecode(String messagecode){
          this.messagecode = messagecode;
       }
}
