/*
 * Receives the stages of a pattern drawn on PatternLockViewFixed: start, progress and completion
 * with their Dot lists, and clearing.
 */
package app.applock.ui.feedback;

import com.lorririx.boost.applock.ui.view.PatternLockViewFixed;

import java.util.List;

public interface PatternDotListener {
    void onPatternStart();
    void onPatternCleared();
    void onPatternComplete(List<PatternLockViewFixed.Dot> Dots);
    void onPatternProgress(List<PatternLockViewFixed.Dot> Dots);}
