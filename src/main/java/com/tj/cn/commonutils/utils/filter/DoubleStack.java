/*
 * Two stacks share one fixed Object array here: the left stack grows upward from index 0 and the
 * right stack grows downward from the end. Neither side has its own limit, so the array is full
 * only when the two tops meet. Every operation takes a StackOrder that picks Left, the right side,
 * or All for both.
 */
package com.tj.cn.commonutils.utils.filter;

public class DoubleStack extends AbstractStack{
    /**
     * Holds both stacks; the free slots are those from leftTop+1 through rightTop-1.
     */
    private Object[] vector;
    private int maxSize;
    private int leftBottom;
    /**
     * Index of the left stack's top element; it is -1 while the left stack is empty.
     */
    private int leftTop;
    /**
     * Index of the right stack's top element; it equals maxSize while the right stack is empty.
     */
    private int rightTop;
    private int rightBottom;

    /**
     * With stackSize 4, leftTop starts at -1 and rightTop at 4, so four pushes fit in any mix of
     * sides.
     */
    public DoubleStack(int stackSize)
    {
        vector = new Object[stackSize];
        this.maxSize = stackSize;

        this.leftBottom = -1;
        this.leftTop = -1;

        this.rightTop = stackSize;
        this.rightBottom = stackSize;
    }

    @Override
    public void push(Object obj, StackOrder order) {
        if (isFull()) {
            throw new IllegalStateException("DoubleStack is Full");
        }

        // Any order other than Left, All included, pushes onto the right stack. That side moves
        // its top toward index 0.
        if (order == StackOrder.Left) {
            vector[++leftTop] = obj;
        } else {
            vector[--rightTop] = obj;
        }
    }

    @Override
    public Object pop(StackOrder order) {
        if (isEmpty(order)) {
            throw new IllegalStateException("DoubleStack is Empty");
        }

        if (order == StackOrder.All) {
            throw new IllegalStateException("Must indicate the stack");
        }

        if (order == StackOrder.Left) {
            // Post-decrement returns the current top, then exposes the element below it.
            return vector[leftTop--];
        } else {
            return vector[rightTop++];
        }
    }

    @Override
    public Object peek(StackOrder order) {
        if (isEmpty(order)) {
            throw new IllegalStateException("DoubleStack is Empty");
        }

        if (order == StackOrder.All) {
            throw new IllegalStateException("Must indicate the stack");
        }

        if (order == StackOrder.Left) {
            return vector[leftTop];
        } else {
            return vector[rightTop];
        }
    }

    @Override
    public void clear() {
        for (int i = 0; i < maxSize; i++)
        {
            vector[i] = null;
        }
        // Both tops go back to their empty positions, so count and isEmpty report zero afterwards.
        leftTop = leftBottom;
        rightTop = maxSize;
        vector = new Object[maxSize];
    }

    @Override
    public int count(StackOrder order) {
        if (order == StackOrder.All) {
            // Example: with maxSize 10, leftTop 2 and rightTop 7, the count is 3 + 3 = 6.
            return (leftTop + 1) + (maxSize - rightTop);
        }
        if (order == StackOrder.Left) {
            return leftTop + 1;
        }
        return maxSize - rightTop;
    }

    @Override
    public Object[] toArray(StackOrder order) {

        if (isEmpty(order)) {
            throw new IllegalStateException("DoubleStack is Empty");
        }

        if (order == StackOrder.All) {
            // Returns the whole backing array, length maxSize, with null in every free slot
            // between the two stacks.
            return vector.clone();
        } else if (order == StackOrder.Left) {
            int len = leftTop + 1;
            Object[] copArr = new Object[len];

            System.arraycopy(vector, 0, copArr, 0, leftTop - leftBottom);
            return copArr;

        } else {
            int len = maxSize - rightTop;
            Object[] copArr = new Object[len];

            // The copy runs from the right top (rightTop) to the right bottom (maxSize-1).
            System.arraycopy(vector, rightTop, copArr, 0, maxSize - rightTop);
            return copArr;
        }
    }

    @Override
    public boolean isFull() {
        // Example: leftTop 3 and rightTop 4 leave no free slot between them.
        return (leftTop + 1) == rightTop;
    }

    @Override
    public boolean isEmpty(StackOrder order) {
        if (order == StackOrder.All) {
            return (leftTop == -1) && (rightTop == maxSize);
        }

        if (order == StackOrder.Left) {
            return leftTop == leftBottom;
        } else {
            return rightTop == rightBottom;
        }
    }
}
