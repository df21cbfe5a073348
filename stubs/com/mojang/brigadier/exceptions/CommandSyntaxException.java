// Stand-in for Brigadier's CommandSyntaxException (the real library cannot be had here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
