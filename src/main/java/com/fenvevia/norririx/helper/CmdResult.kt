/*
 * Pairs a command's integer exit code with its captured standard output.
 */
package com.fenvevia.norririx.helper

class CmdResult( val code: Int,val stdout: String)
