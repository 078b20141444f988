// Stand-in for AwesomeDialog (com.github.blennerSilva:AwesomeDialog, not served on Maven Central):
// the button-click callback interface.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
