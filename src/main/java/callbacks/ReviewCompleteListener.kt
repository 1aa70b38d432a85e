package callbacks

import app.football.stream.team.sports.live.tv.application.MyApplication
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * Answer to a review-flow request: when Play hands back a ReviewInfo, the review flow is launched
 * over the current activity. [kind] tells the app's callbacks apart; this one is the review's.
 */
class ReviewCompleteListener(private val manager: ReviewManager, val kind: Int) :
    OnCompleteListener<ReviewInfo> {

    /**
     * The activity is read when Play answers, not when the request was made. If the request failed
     * or no activity is current, nothing is launched.
     */
    override fun onComplete(task: Task<ReviewInfo>) {
        val activity = MyApplication.currentActivity
        if (task.isSuccessful && activity != null) {
            manager.launchReviewFlow(activity, task.result)
        }
    }
}
